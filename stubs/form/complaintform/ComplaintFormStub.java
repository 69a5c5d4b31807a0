// Stand-in for the Do Not Call complaint web form (conf.aspx), which can't be reached from here.
// It walks the same pages that ReportTask posts to: an intro page, step one (the call) and step
// two (the caller), each carrying the hidden __VIEWSTATE, __VIEWSTATEGENERATOR and
// __EVENTVALIDATION inputs and a session cookie. A filed complaint is printed as one line and kept
// in memory for tests. Run alone: java stubs/form/complaintform/ComplaintFormStub.java PORT
package complaintform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComplaintFormStub {
    private static final String COOKIE = "ASP.NET_SessionId";
    private static final String[] STATE = {"__VIEWSTATE", "__VIEWSTATEGENERATOR", "__EVENTVALIDATION"};
    private static final String[] STEP_ONE_REQUIRED = {"PhoneTextBox", "DateOfCallTextBox",
            "TimeOfCallDropDownList", "ddlMinutes", "PrerecMsg", "ddlSubjectMatter"};

    private static class Session {
        String page;
        String[] state;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    private final HttpServer server;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<Map<String, String>> complaints = new CopyOnWriteArrayList<>();

    public ComplaintFormStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Map<String, String>> complaints() {
        return complaints;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            String id = UUID.randomUUID().toString();
            sessions.put(id, new Session());
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; path=/");
            answer(exchange, 200, page(sessions.get(id), "intro", ""));
            return;
        }
        String id = cookie(exchange);
        Session session = sessions.get(id);
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (session == null) {
            answer(exchange, 400, error("Your session has expired. Please start again."));
            return;
        }
        for (int i = 0; i < STATE.length; i++) {
            if (session.state == null || !session.state[i].equals(form.get(STATE[i]))) {
                answer(exchange, 400, error("The page state is not valid. Please start again."));
                return;
            }
        }
        if ("intro".equals(session.page) && form.containsKey("ContinueButton")) {
            answer(exchange, 200, page(session, "one", ""));
        } else if ("one".equals(session.page) && form.containsKey("StepOneContinueButton")) {
            for (String name : STEP_ONE_REQUIRED) {
                if (form.get(name) == null || form.get(name).isEmpty()) {
                    answer(exchange, 200, page(session, "one", "Please enter " + name + "."));
                    return;
                }
            }
            keep(session, form);
            answer(exchange, 200, page(session, "two", ""));
        } else if ("two".equals(session.page) && form.containsKey("StepTwoSubmitButton")) {
            String caller = form.get("CallerPhoneNumberTextBox");
            if (caller == null || caller.isEmpty()) {
                answer(exchange, 200, page(session, "two", "Please enter CallerPhoneNumberTextBox."));
                return;
            }
            keep(session, form);
            complaints.add(new LinkedHashMap<>(session.fields));
            System.out.println("complaint " + session.fields);
            sessions.remove(id);
            answer(exchange, 200, "<html><body><h1>Thank you</h1><p>Your complaint has been received.</p></body></html>");
        } else {
            answer(exchange, 400, error("This step can't be posted from the page you are on."));
        }
    }

    /** Keeps the complaint's fields, leaving out the page state, the buttons and hidden helpers. */
    private static void keep(Session session, Map<String, String> form) {
        for (Map.Entry<String, String> field : form.entrySet()) {
            String name = field.getKey();
            if (!name.startsWith("__") && !name.startsWith("hdn") && !name.endsWith("Button")) {
                session.fields.put(name, field.getValue());
            }
        }
    }

    /** Serves a page of the form with fresh state values, which the next POST must send back. */
    private static String page(Session session, String name, String message) {
        session.page = name;
        session.state = new String[STATE.length];
        StringBuilder html = new StringBuilder("<html><body><form method=\"post\">");
        for (int i = 0; i < STATE.length; i++) {
            // Each state value here is a fresh random UUID checked only for equality. This is
            // unlike ASP.NET, whose __VIEWSTATE carries the page's serialized state and whose
            // __VIEWSTATEGENERATOR stays the same for a given page.
            session.state[i] = UUID.randomUUID().toString();
            html.append("<input type=\"hidden\" name=\"").append(STATE[i]).append("\" id=\"").append(STATE[i])
                    .append("\" value=\"").append(session.state[i]).append("\">");
        }
        if (!message.isEmpty()) {
            html.append("<p class=\"error\">").append(message).append("</p>");
        }
        if (name.equals("intro")) {
            html.append("<h1>File a complaint</h1><input type=\"submit\" name=\"ContinueButton\" value=\"Continue\">");
        } else if (name.equals("one")) {
            html.append("<h1>Step 1: your call</h1>");
            for (String field : STEP_ONE_REQUIRED) {
                html.append("<input name=\"").append(field).append("\">");
            }
            html.append("<input type=\"submit\" name=\"StepOneContinueButton\" value=\"Continue\">");
        } else {
            html.append("<h1>Step 2: the caller</h1><input name=\"CallerPhoneNumberTextBox\"><input name=\"CallerNameTextBox\">")
                    .append("<input type=\"submit\" name=\"StepTwoSubmitButton\" value=\"Submit\">");
        }
        return html.append("</form></body></html>").toString();
    }

    private static String error(String message) {
        return "<html><body><h1>Error</h1><p>" + message + "</p></body></html>";
    }

    private static String cookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(COOKIE)) {
                    return nameValue[1];
                }
            }
        }
        return "";
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length == 2 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ComplaintFormStub stub = new ComplaintFormStub(Integer.parseInt(args[0]));
        System.out.println("Complaint form stand-in on http://127.0.0.1:" + stub.port() + "/confirm/conf.aspx");
    }
}
