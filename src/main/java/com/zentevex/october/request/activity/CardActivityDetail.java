package com.zentevex.october.request.activity;

public class CardActivityDetail {
}
