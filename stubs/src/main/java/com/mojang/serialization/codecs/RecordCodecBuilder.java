// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a codec for a record from its JSON fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {}

    private final Function<Map<?, ?>, F> decoder;

    private RecordCodecBuilder(Function<Map<?, ?>, F> decoder) {
        this.decoder = decoder;
    }

    /** One field of the record, read from the JSON object by name. */
    public static <O, F> RecordCodecBuilder<O, F> field(String name, Codec<F> codec) {
        return new RecordCodecBuilder<>(object -> {
            // DataFixerUpper reports a missing field as an error DataResult; this stub throws
            // IllegalArgumentException instead.
            if (!object.containsKey(name)) throw new IllegalArgumentException("No key " + name + " in " + object);
            return codec.parse(object.get(name));
        });
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
        // DataFixerUpper's codecs also encode and return a DataResult; this stub's codec only
        // decodes a Map and throws on other input.
        return input -> {
            if (!(input instanceof Map<?, ?> object)) throw new IllegalArgumentException("Not a JSON object: " + input);
            return record.decoder.apply(object);
        };
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {}

        @Override
        public <A, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super A, ? extends R> function, App<RecordCodecBuilder.Mu<O>, A> value) {
            RecordCodecBuilder<O, A> field = (RecordCodecBuilder<O, A>) value;
            return new RecordCodecBuilder<O, R>(object -> function.apply(field.decoder.apply(object)));
        }
    }
}
