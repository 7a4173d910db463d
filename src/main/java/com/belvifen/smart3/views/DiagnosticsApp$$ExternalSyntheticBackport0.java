/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.belvifen.smart3.views;

public final class DiagnosticsApp$$ExternalSyntheticBackport0 {}
