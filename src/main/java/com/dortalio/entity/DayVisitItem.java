package com.dortalio.entity;

public class DayVisitItem {
}
