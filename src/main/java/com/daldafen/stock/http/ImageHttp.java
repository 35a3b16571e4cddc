package com.daldafen.stock.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.constant.HttpUrlTable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传图片
 * uploadFile sends the picture to the image server and keeps the name it was stored under;
 * uploadFileSucc then sets that picture as the user's image. Both run on the caller's thread.
 */
public class ImageHttp extends HttpService {

	private int errcode;
	private String errMsg = "";
	private String fileName;
	private String succMsg;

	public ImageHttp(Context context) {
		super(context);
	}

	/**
	 * 上传图片（JPEG，Base64 提交）
	 * @param type 图片用途：user 头像、twitter 微博配图
	 * @return 服务器保存的文件名；失败为 null，服务器拒绝时 getErrcode() 不为 0
	 */
	public String uploadFile(long userId, String type, Bitmap bitmap) {
		fileName = null;
		errcode = 0;
		errMsg = "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		String image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);

		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userId", userId));
		parameter.add(new Parameter("type", type));
		parameter.add(new Parameter("filebase64", image));
		this.request("uploadFile", parameter);
		return fileName;
	}

	/**
	 * 把刚上传的图片设为用户头像
	 * @return "" 成功，否则为提示信息
	 */
	public String uploadFileSucc(long userId, int imageType) {
		succMsg = "上传图片失败";
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userId", userId));
		parameter.add(new Parameter("imageType", imageType));
		parameter.add(new Parameter("imageUrl", fileName));
		this.request("uploadFileSucc", parameter);
		return succMsg;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	@Override
	protected String getServiceUrl(String methodName) {
		String url = "";
		if ("uploadFile".equals(methodName)) {
			url = HttpUrlTable.Image.UploadFile;
		} else if ("uploadFileSucc".equals(methodName)) {
			url = HttpUrlTable.Image.UploadFileSucc;
		}
		return url;
	}

	@Override
	protected void parseProperty(String result, String methodName) throws Exception {
		JSONObject json = new JSONObject(result);
		if ("uploadFile".equals(methodName)) {
			errcode = json.getInt("Code");
			if (errcode == 0) {
				fileName = json.getString("Value");
			} else {
				errMsg = json.getString("Msg");
			}
		} else if ("uploadFileSucc".equals(methodName)) {
			if (json.getInt("Code") == 0) {
				succMsg = "";
			} else {
				succMsg = json.getString("Msg");
			}
		}
	}
}
