/*
 * Empty base type for response items; UpdateInfo extends it so that it can be placed in
 * ResponseObject.dataList.
 */
package com.obvalin.wifitraffic.transfer.model;

public class ResponseData {
}
