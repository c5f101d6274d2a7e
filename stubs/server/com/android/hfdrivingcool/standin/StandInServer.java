// Stand-in for the web service the app talks to (CarCoolWebService: AgentService.asmx and CarCoolJsonService.asmx over SOAP 1.1),
// a loopback HTTP server answering from the data in data.json and serving the stored images and the app's apk.
package com.android.hfdrivingcool.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer {
	private static final String ROOT = "/CarCoolWebService/";

	public static class Call {
		public final String service, method;
		public final Map<String, String> params;

		Call(String service, String method, Map<String, String> params) {
			this.service = service;
			this.method = method;
			this.params = Collections.unmodifiableMap(params);
		}

		public String toString() {
			return service + " " + method + " " + params;
		}
	}

	private final Store store = new Store();
	private final AgentService agentService = new AgentService(store);
	private final CarCoolService carCoolService = new CarCoolService(store, agentService);
	private final List<Call> calls = new ArrayList<>();
	private HttpServer http;
	private ExecutorService executor;

	public StandInServer start() throws IOException {
		// The server listens only on the loopback address at a port the system picks, so the base
		// returned by url() differs on every start, unlike the fixed address of the real web
		// service; store.url is set from it so that the apk link LoadAppVersion reports points
		// back here.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(executor = Executors.newCachedThreadPool());
		http.start();
		store.url = url();
		return this;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
	}

	// the live stored records (changes made to them are seen by the app), or null
	public JsonObject order(int id) {
		synchronized (store) {
			return store.order(id);
		}
	}

	public JsonObject agent(int id) {
		synchronized (store) {
			return store.agent(id);
		}
	}

	public List<JsonObject> log(int orderId) {
		synchronized (store) {
			return store.of(store.logs, "iorderid", orderId);
		}
	}

	public List<Call> calls() {
		synchronized (store) {
			return new ArrayList<>(calls);
		}
	}

	// the newest version LoadAppVersion reports (data.json has versionCode 1, the app's own)
	public void setAppVersion(int iversion, String cversion, String cmemo) {
		synchronized (store) {
			Store.put(store.version, "iversion", iversion);
			Store.put(store.version, "cversion", cversion);
			Store.put(store.version, "cmemo", cmemo);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			String rel = path.startsWith(ROOT) ? path.substring(ROOT.length()) : "";
			if (ex.getRequestMethod().equals("GET")) {
				byte[] b;
				synchronized (store) {
					b = store.files.get(rel);
				}
				if (b == null)
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, rel.endsWith(".png") ? "image/png" : rel.endsWith(".apk") ? "application/vnd.android.package-archive"
							: "image/jpeg", b);
			} else if (ex.getRequestMethod().equals("POST") && (rel.equals("AgentService.asmx") || rel.equals("CarCoolJsonService.asmx"))) {
				soap(ex, rel);
			} else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex, String service) throws IOException {
		String method = "", reply;
		int status = 200;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS("*", "Body").item(0);
			Element m = firstElement(body.getFirstChild());
			method = m.getLocalName();
			Map<String, String> params = new LinkedHashMap<>();
			for (Element c = firstElement(m.getFirstChild()); c != null; c = firstElement(c.getNextSibling()))
				params.put(c.getLocalName(), nil(c) ? null : c.getTextContent());
			synchronized (store) {
				calls.add(new Call(service, method, params));
				reply = envelope(method, service.equals("AgentService.asmx") ? agentService.call(method, params) : carCoolService.call(method, params));
			}
		} catch (Exception e) {
			status = 500;
			reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(method + ": " + e) + "</faultstring><detail /></soap:Fault>"
					+ "</soap:Body></soap:Envelope>";
		}
		send(ex, status, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	private static boolean nil(Element e) {
		NamedNodeMap a = e.getAttributes();
		for (int k = 0; k < a.getLength(); k++) {
			String name = a.item(k).getLocalName() == null ? a.item(k).getNodeName() : a.item(k).getLocalName();
			if ((name.equals("null") || name.equals("nil")) && a.item(k).getNodeValue().matches("true|1"))
				return true;
		}
		return false;
	}

	// null: a response element with no child; "": an empty result element; else the escaped text
	private static String envelope(String method, String result) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><");
		b.append(method).append("Response xmlns=\"http://tempuri.org/\">");
		if (result != null && result.isEmpty())
			b.append('<').append(method).append("Result />");
		else if (result != null)
			b.append('<').append(method).append("Result>").append(escape(result)).append("</").append(method).append("Result>");
		return b.append("</").append(method).append("Response></soap:Body></soap:Envelope>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
