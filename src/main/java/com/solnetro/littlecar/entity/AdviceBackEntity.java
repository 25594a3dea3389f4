package com.solnetro.littlecar.entity;

/** 意见反馈接口返回 (ADVICE_BACK)：与通用返回同形 */
public class AdviceBackEntity extends BaseEntity {
}
