package com.bellafen.activity;

/**
 * 搜索界面，选择目录界面粘贴后将其关闭
 *
 */
public class SearchActivity extends BaseActivity {
}
