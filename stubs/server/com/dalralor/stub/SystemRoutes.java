/*
 * Handlers read Req parameters and the shared Store, and return a JsonObject to be sent as JSON or
 * Raw bytes. image builds its PNG in memory: each row is a zero filter byte plus 16 RGB triples,
 * deflated into IDAT. chunk then frames each part with its length, type, data and a CRC32 of type
 * and data.
 */
package com.dalralor.stub;

// Part of the stand-in server for the app's backend: the paths of SystemApi (updateVersion, about,
// feedback), plus the images (/img/*.png, small generated PNGs) and the update file (/download/*).

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class SystemRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/updateVersion", SystemRoutes::updateVersion);
		routes.put("/about", SystemRoutes::about);
		routes.put("/feedback", SystemRoutes::feedback);
		routes.put("/img/", SystemRoutes::image);
		routes.put("/download/", SystemRoutes::download);
	}

	/** 该平台该应用的最新版本 */
	static Object updateVersion(Req r, Store s) {
		for (JsonObject v : s.list("versions")) {
			if (Store.str(v, "platform").equals(r.str("platform")) && Store.str(v, "appSn").equals(r.str("appSn"))) {
				return Out.ok(Out.pick(v, Shapes.VERSION));
			}
		}
		return Out.fail("没有该应用的版本信息");
	}

	static Object about(Req r, Store s) {
		JsonObject about = new JsonObject();
		about.addProperty("about", s.text("about"));
		return Out.ok(Out.pick(about, Shapes.ABOUT));
	}

	static Object feedback(Req r, Store s) {
		if (!r.has("content")) {
			return Out.fail("请填写反馈内容");
		}
		JsonObject f = new JsonObject();
		for (String k : new String[] { "userId", "accountType", "contacts", "content", "type" }) {
			f.addProperty(k, r.str(k));
		}
		f.addProperty("addDate", String.valueOf(System.currentTimeMillis()));
		s.add("feedbacks", f);
		return Out.ok("感谢您的反馈", new JsonPrimitive(Store.str(f, "id")));
	}

	static Object download(Req r, Store s) {
		return new StubServer.Raw("application/vnd.android.package-archive",
				("stub apk " + r.path).getBytes(StandardCharsets.UTF_8));
	}

	/** 16x16 单色 PNG, 颜色由文件名决定 */
	static Object image(Req r, Store s) throws Exception {
		int rgb = r.path.hashCode();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 16; y++) {
			raw.write(0);
			for (int x = 0; x < 16; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(idat);
		z.write(raw.toByteArray());
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return new StubServer.Raw("image/png", png.toByteArray());
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeInt(data.length);
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
