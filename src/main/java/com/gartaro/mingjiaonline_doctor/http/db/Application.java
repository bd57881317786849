package com.gartaro.mingjiaonline_doctor.http.db;

/** A workbench app. */
public class Application {
}
