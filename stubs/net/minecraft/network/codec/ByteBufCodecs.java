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

    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            return FriendlyByteBuf.readVarInt(buffer);
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            FriendlyByteBuf.writeVarInt(buffer, value);
        }
    };

    /** A VarInt element count followed by each element. */
    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> elementCodec) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buffer) {
                int size = FriendlyByteBuf.readVarInt(buffer);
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
                FriendlyByteBuf.writeVarInt(buffer, value.size());
                for (V element : value) {
                    elementCodec.encode(buffer, element);
                }
            }
        };
    }
}
