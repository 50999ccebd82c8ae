package com.symevan.enums;

public enum PrintStatus {
    EXIT, IMAGES, LACK_PAPER, NO_PAPER
}
