/*
 * Counts up under a class-wide lock and wraps: calls give 1..9999, and the 10000th call gives 0.
 */
package com.melrora.clientcommon;

/**
 * 简单的序列号生成器，无论线程等。
 */
public class SequenceGenerator {

    private static int counter = 0;

    public static int next() {
        synchronized (SequenceGenerator.class) {
            return (++counter) % 10000;
        }
    }
}
