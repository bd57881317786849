/*
 * Empty subclass of AndroidX FileProvider that inherits its behavior unchanged.
 */
package com.gartaro.mingjiaonline_doctor.file;

import androidx.core.content.FileProvider;

public class FileAllProvider extends FileProvider {
}
