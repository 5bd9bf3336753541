/*
 * Holder for the version-info response shape, which declares no fields.
 */
package com.zentevex.october.request;

/**
 * 版本信息
 */
public class VersionInfo {

	public static class ResponseModel {
	}
}
