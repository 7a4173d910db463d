/*
 * An activity with no code of its own. Its key field takes RegistrationActivity's value when this
 * class is initialized, so both names hold the same string unless one is reassigned.
 */
package com.belvifen.smart3.views;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Only its extra key is used: the connection type name handed to and returned by
 * RegistrationActivity, the same key as RegistrationActivity.REGISTER_TO_CONNECTIONTYPE.
 */
public class ConnectionTypeActivity extends AppCompatActivity {
    public static String REGISTRATION_TYPE = RegistrationActivity.REGISTER_TO_CONNECTIONTYPE;
}
