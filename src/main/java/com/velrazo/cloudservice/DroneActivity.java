package com.velrazo.cloudservice;

import android.support.v7.app.AppCompatActivity;

/**
 * the screen that the pilot login opens; its title comes from the manifest
 */
public class DroneActivity extends AppCompatActivity {
}
