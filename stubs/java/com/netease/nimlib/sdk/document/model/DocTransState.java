// Stand-in for the NetEase document service: conversion state
package com.netease.nimlib.sdk.document.model;

public enum DocTransState { Preparing, Pending, Converting, Completed, Failed }
