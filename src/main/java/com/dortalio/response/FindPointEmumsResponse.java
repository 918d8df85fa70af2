package com.dortalio.response;

/**
 * Reply of enumserver/FindAll2; its name also marks the "ProductLine,OrderCategory" rows stored
 * in emumdata. Nothing reads its result.
 */
public class FindPointEmumsResponse extends BaseResponse {
}
