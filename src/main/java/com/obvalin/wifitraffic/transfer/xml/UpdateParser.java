/*
 * SAX handler for update responses. RESULTCODE and ERRORMSG go to the response object. Inside
 * DATA, the version-num, description, soft-address and last-upgrade texts fill one UpdateInfo,
 * which joins dataList when DATA closes.
 */
package com.obvalin.wifitraffic.transfer.xml;

import com.obvalin.wifitraffic.transfer.model.UpdateInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UpdateParser extends BaseParser {

    /**
     * Filled field by field between a DATA start and a DATA end.
     */
    private UpdateInfo mUpdateInfo;

    @Override
    public void startElement( String uri, String localName, String qName, Attributes attributes )
        throws SAXException {
        // A DATA start builds a new dataList and a fresh UpdateInfo for the fields that follow.
        if (localName.equals("DATA")) {
            mRespObj.dataList = new ArrayList<>();
            mUpdateInfo = new UpdateInfo();
        }
    }

    @Override
    public void endElement( String uri, String localName, String qName )
        throws SAXException {
        if (localName.equals("RESULTCODE")) {
            mRespObj.resultCode = mBuf.toString().trim();
            mBuf.setLength(0);
        }
        else if (localName.equals("ERRORMSG")) {
            mRespObj.errorMsg = mBuf.toString().trim();
            mBuf.setLength(0);
        }
        else if (localName.equals("version-num")) {
            mUpdateInfo.version = mBuf.toString().trim();
            mBuf.setLength(0);
        }
        else if (localName.equals("description")) {
            mUpdateInfo.description = mBuf.toString().trim();
            mBuf.setLength(0);
        }
        else if (localName.equals("soft-address")) {
            mUpdateInfo.softaddress = mBuf.toString().trim();
            mBuf.setLength(0);
        }
        else if (localName.equals("last-upgrade")) {
            mUpdateInfo.lastupgrade = mBuf.toString().trim();
            mBuf.setLength(0);
        }
        else if (localName.equals("DATA")) {
            mRespObj.dataList.add(mUpdateInfo);
        }
    }
}
