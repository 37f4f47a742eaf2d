package com.zalravo.sstube.vo;

/**
 * An entry of the application's ad list (GlobalApplication.getAdList); it carries no data yet.
 */
public class AdEverVo {
}
