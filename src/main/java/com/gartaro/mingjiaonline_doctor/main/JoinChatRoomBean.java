package com.gartaro.mingjiaonline_doctor.main;

public class JoinChatRoomBean {
}
