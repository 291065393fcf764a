package it.qualador.instaweather.utils;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
