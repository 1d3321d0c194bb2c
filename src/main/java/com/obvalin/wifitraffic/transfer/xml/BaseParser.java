/*
 * SAX handler base: parse runs the stream through this handler and returns mRespObj, while
 * characters gathers element text in mBuf for subclasses to read and store.
 */
package com.obvalin.wifitraffic.transfer.xml;

import com.obvalin.wifitraffic.transfer.model.ResponseObject;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX解析基类：收集元素文本到mBuf，子类把结果写入mRespObj
 */
public class BaseParser extends DefaultHandler {

	/**
	 * One result object per parser instance; parsing a second stream with the same instance adds
	 * to the same object.
	 */
	protected ResponseObject mRespObj = new ResponseObject();
	protected StringBuilder mBuf = new StringBuilder();

	/**
	 * 解析输入流，返回解析结果
	 */
	public ResponseObject parse(InputStream in) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 子类按localName匹配元素，需要开启命名空间支持
		factory.setNamespaceAware(true);
		// Parsing runs synchronously, so mRespObj is complete when parse returns; malformed XML
		// throws instead.
		factory.newSAXParser().parse(in, this);
		return mRespObj;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX can split one element's text across several calls, so chunks are appended. Nothing
		// here clears mBuf, so it keeps growing until a subclass resets it.
		mBuf.append(ch, start, length);
	}
}
