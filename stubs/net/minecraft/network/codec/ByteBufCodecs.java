// Stand-in for Minecraft's ByteBufCodecs: ready-made StreamCodecs for primitives, VarInts, UTF-8 strings and collections.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.Collection;
import java.util.function.IntFunction;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(ByteBuf buffer) {
            return buffer.readBoolean();
        }

        @Override
        public void encode(ByteBuf buffer, Boolean value) {
            buffer.writeBoolean(value);
        }
    };

    StreamCodec<ByteBuf, Integer> INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            return buffer.readInt();
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            buffer.writeInt(value);
        }
    };

    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            return new FriendlyByteBuf(buffer).readVarInt();
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            new FriendlyByteBuf(buffer).writeVarInt(value);
        }
    };

    StreamCodec<ByteBuf, Float> FLOAT = new StreamCodec<>() {
        @Override
        public Float decode(ByteBuf buffer) {
            return buffer.readFloat();
        }

        @Override
        public void encode(ByteBuf buffer, Float value) {
            buffer.writeFloat(value);
        }
    };

    StreamCodec<ByteBuf, Double> DOUBLE = new StreamCodec<>() {
        @Override
        public Double decode(ByteBuf buffer) {
            return buffer.readDouble();
        }

        @Override
        public void encode(ByteBuf buffer, Double value) {
            buffer.writeDouble(value);
        }
    };

    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buffer) {
            return new FriendlyByteBuf(buffer).readUtf(32767);
        }

        @Override
        public void encode(ByteBuf buffer, String value) {
            new FriendlyByteBuf(buffer).writeUtf(value, 32767);
        }
    };

    /** A VarInt element count followed by each element. */
    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> elementCodec) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buffer) {
                int size = new FriendlyByteBuf(buffer).readVarInt();
                if (size < 0) {
                    throw new IllegalStateException("Negative collection size: " + size);
                }
                C result = factory.apply(Math.min(size, 65536));
                for (int i = 0; i < size; i++) {
                    result.add(elementCodec.decode(buffer));
                }
                return result;
            }

            @Override
            public void encode(B buffer, C value) {
                new FriendlyByteBuf(buffer).writeVarInt(value.size());
                for (V element : value) {
                    elementCodec.encode(buffer, element);
                }
            }
        };
    }
}
