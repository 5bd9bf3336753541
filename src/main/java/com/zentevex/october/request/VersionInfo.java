package com.zentevex.october.request;

public class VersionInfo {
}
