package com.vallabex.collpy.transformers;

/**
 * Callers choose the return type T at the call site. Both arguments are untyped Object.
 */
public interface ITransformer {
    <S, T> T transform(Object source, Object destination);
}
