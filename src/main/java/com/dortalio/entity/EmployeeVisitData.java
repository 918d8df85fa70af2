package com.dortalio.entity;

public class EmployeeVisitData {
}
