/*
 * Hosts the course-list fragment in the my_course_container view.
 */
package com.talneren.rendaAccount;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talneren.fragment.Fragment_MineCourse;

/**
 * 我的课程: 承载 Fragment_MineCourse.
 */
public class MyCourseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        // On recreation the fragment manager restores the earlier fragment itself, so adding only
        // on first creation avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_course_container, new Fragment_MineCourse()).commit();
        }
    }
}
