/*
 * SAX handler that copies the trimmed text of RESULTCODE and ERRORMSG end tags into the inherited
 * response object.
 */
package com.obvalin.wifitraffic.transfer.xml;

import org.xml.sax.SAXException;

public class SimpleParser extends BaseParser {

    @Override
    public void endElement( String uri, String localName, String qName )
        throws SAXException {
        if (localName.equals("RESULTCODE")) {
            mRespObj.resultCode = mBuf.toString().trim();
            // Emptying mBuf after a captured element keeps its text out of the next value read
            // from it.
            mBuf.setLength(0);
        }
        else if (localName.equals("ERRORMSG")) {
            mRespObj.errorMsg = mBuf.toString().trim();
            mBuf.setLength(0);
        }
    }
}
