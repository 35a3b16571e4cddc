// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage: what a share carries.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** the thumbnail as JPEG bytes; like the SDK, a bitmap that can't be compressed leaves thumbData as it was */
	public final void setThumbImage(Bitmap bitmap) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			thumbData = out.toByteArray();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
