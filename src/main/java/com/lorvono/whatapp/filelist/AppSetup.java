package com.lorvono.whatapp.filelist;

/**
 * The contact screens create one on start; it holds no state and does no work of its own.
 */
public class AppSetup {
}
