package cn.lorvaria.planeassist;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
