package com.gartaro.mingjiaonline_doctor.remoteconsultation;

/** Answer of a task request. */
public class TaskResponse {
}
