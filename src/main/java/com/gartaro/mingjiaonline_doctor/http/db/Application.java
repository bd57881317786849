package com.gartaro.mingjiaonline_doctor.http.db;

public class Application {
}
