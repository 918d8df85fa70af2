package com.dortalio.entity;

public class InvListItem {
}
