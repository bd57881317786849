package com.gartaro.mingjiaonline_doctor;

import androidx.core.content.FileProvider;

/**
 * 拍照图片的FileProvider（authority: ${package}.imagefileprovider）
 */
public class ImageFileProvider extends FileProvider {
}
