package com.dortalio.entity;

public class SoListItem {
}
