package com.talvinex.ringtones.Models;

/**
 * Element type of Images' list; nothing reads its members.
 */
public class ImagesResult {
}
