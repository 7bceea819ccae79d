package com.zallavan.habit.model;

/**
 * A goods item; only held in Application.tempGoods.
 */
public class Goods {
}
