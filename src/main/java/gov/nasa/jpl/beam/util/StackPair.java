/*
 * Holds two independently typed stacks in public fields; the constructor stores both references as
 * given.
 */
package gov.nasa.jpl.beam.util;

import java.util.Stack;

public final class StackPair<A, B> {

    public Stack<A> first;
    public Stack<B> second;
    
    public StackPair(Stack<A> first, Stack<B> second) {
        this.first = first;
        this.second = second;
    }

}
