package com.ms.engage.ui;

public class FeedsList extends EngageBaseActivity {
}
