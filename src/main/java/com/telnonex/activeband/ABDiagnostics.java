package com.telnonex.activeband;

/**
 * Diagnostics
 */
public class ABDiagnostics
{
}
