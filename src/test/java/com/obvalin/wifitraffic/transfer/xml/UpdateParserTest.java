/*
 * Parses a small RESP document from UTF-8 bytes and checks the result code, plus the version and
 * download address of the single UpdateInfo collected from DATA.
 */
package com.obvalin.wifitraffic.transfer.xml;

import static org.junit.Assert.assertEquals;

import com.obvalin.wifitraffic.transfer.model.ResponseObject;
import com.obvalin.wifitraffic.transfer.model.UpdateInfo;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The update answer's parser hands back the entry it filled between DATA tags. */
public class UpdateParserTest {

	@Test
	public void dataEntryComesBackWithItsFields() throws Exception {
		ResponseObject r = new UpdateParser().parse(new ByteArrayInputStream(("<RESP><RESULTCODE>0</RESULTCODE><DATA>"
				+ "<version-num>1.1</version-num><soft-address>http://example.com/a.apk</soft-address></DATA></RESP>")
				.getBytes("UTF-8")));
		assertEquals(1, r.dataList.size());
		UpdateInfo u = (UpdateInfo) r.dataList.get(0);
		assertEquals("0|1.1|http://example.com/a.apk", r.resultCode + "|" + u.version + "|" + u.softaddress);
	}
}
