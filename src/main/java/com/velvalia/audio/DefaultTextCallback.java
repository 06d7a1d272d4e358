package com.velvalia.audio;

import java.nio.charset.StandardCharsets;

import com.velvalia.ejtts.ByteArrayHolder;
import com.velvalia.ejtts.InputTextProc;
import com.velvalia.ejtts.LongHolder;

/**
 * 文本输入回调：第一次回调时提供setText的文本（UTF-8，与参数3的65001一致），之后长度为0。每次合成用一个实例。
 */
class DefaultTextCallback implements InputTextProc {

	private String text = null;

	private boolean handedOver = false;

	public void setText(String text) {
		this.text = text;
		handedOver = false;
	}

	public String getText() {
		return text;
	}

	public int callBackProc(ByteArrayHolder buffer, LongHolder length) {
		if (handedOver || text == null) {
			length.nValue = 0;
		} else {
			buffer.arrBytes = text.getBytes(StandardCharsets.UTF_8);
			length.nValue = buffer.arrBytes.length;
			handedOver = true;
		}
		return 0;
	}
}
