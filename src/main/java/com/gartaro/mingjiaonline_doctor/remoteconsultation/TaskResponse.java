package com.gartaro.mingjiaonline_doctor.remoteconsultation;

public class TaskResponse {
}
