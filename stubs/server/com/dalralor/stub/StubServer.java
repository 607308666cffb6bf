/*
 * start() runs once per JVM. It loads the Store, fills one shared route map from every route
 * class, and binds the HttpServer from a daemon thread that it joins, rethrowing any bind failure.
 * serve() tries the exact path, then the path up to its last slash, and answers 503 for the path
 * named by DOWN. It runs each handler while holding the store's lock.
 */
package com.dalralor.stub;

// Part of the stand-in server for the app's backend: serves every path the api classes call on
// 127.0.0.1:8080 (all host names of the app resolve there through stubs/hosts).

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	public static final int PORT = 8080;
	/** 标记整个 JVM 已启动(测试可能用多个类加载器加载本类) */
	private static final String STARTED = "stub.server.started";
	/** 暂停服务的接口 path (系统属性, 如同该接口出错): 应用的失败分支由此可走到 */
	public static final String DOWN = "stub.server.down";

	/** 一个处理器: 返回 JsonObject (作为 json 发出) 或 Raw */
	public interface Route {
		Object handle(Req req, Store store) throws Exception;
	}

	/** 非 json 的应答 (图片, html, apk) */
	public static class Raw {
		final String contentType;
		final byte[] body;

		public Raw(String contentType, byte[] body) {
			this.contentType = contentType;
			this.body = body;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** path -> handler; 以 "/" 结尾的 path 处理该目录下的所有文件 */
	static final Map<String, Route> routes = new HashMap<String, Route>();
	static Store store;

	public static synchronized void start() {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		store = Store.load();
		CommonRoutes.register(routes);
		ElectricRoutes.register(routes);
		DealerRoutes.register(routes);
		ArticleRoutes.register(routes);
		FittingRoutes.register(routes);
		SystemRoutes.register(routes);
		UserRoutes.register(routes);
		ShopRoutes.register(routes);
		final Exception[] error = new Exception[1];
		// 在守护线程里创建, 服务器的分发线程随之也是守护线程
		Thread starter = new Thread(new Runnable() {
			public void run() {
				try {
					HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
					server.createContext("/", StubServer::serve);
					server.setExecutor(Executors.newFixedThreadPool(4, r -> {
						Thread t = new Thread(r, "stub-server");
						t.setDaemon(true);
						return t;
					}));
					server.start();
				} catch (Exception e) {
					error[0] = e;
				}
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (error[0] != null) {
			throw new IllegalStateException("stub server did not start on port " + PORT, error[0]);
		}
		System.setProperty(STARTED, "true");
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
		Thread.currentThread().join();
	}

	private static void serve(HttpExchange ex) {
		int code = 200;
		Object result;
		try {
			String path = ex.getRequestURI().getPath();
			Route route = routes.get(path);
			if (route == null) {
				route = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
			}
			if (path.equals(System.getProperty(DOWN))) {
				code = 503;
				result = Out.fail("服务暂停: " + path);
			} else if (route == null) {
				code = 404;
				result = Out.fail("没有这个接口: " + path);
			} else {
				Req req = new Req(ex);
				synchronized (store) {
					result = route.handle(req, store);
				}
			}
		} catch (Exception e) {
			code = 500;
			result = Out.fail("服务器错误: " + e);
		}
		try {
			Raw raw = result instanceof Raw ? (Raw) result
					: new Raw("application/json; charset=UTF-8", GSON.toJson((JsonObject) result).getBytes(StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", raw.contentType);
			ex.sendResponseHeaders(code, raw.body.length);
			OutputStream os = ex.getResponseBody();
			os.write(raw.body);
			os.close();
		} catch (Exception e) {
			ex.close();
		}
	}
}
