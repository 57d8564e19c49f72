package br.com.rensalia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
