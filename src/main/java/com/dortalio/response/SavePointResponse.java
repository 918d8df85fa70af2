package com.dortalio.response;

/**
 * Reply of pointserver/Save where only status and msg are read.
 */
public class SavePointResponse extends BaseResponse {
}
