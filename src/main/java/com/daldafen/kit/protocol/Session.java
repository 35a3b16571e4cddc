package com.daldafen.kit.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class Session {
	private Session() {
	}

	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	public interface SESSIONOrBuilder extends MessageOrBuilder {

		boolean hasUserId();

		long getUserId();

		boolean hasServerId();

		int getServerId();

		boolean hasGsInternalId();

		int getGsInternalId();
	}

	public static final class SESSION extends GeneratedMessage implements SESSIONOrBuilder {
		private SESSION(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}
		private SESSION(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

		private static final SESSION defaultInstance;
		public static SESSION getDefaultInstance() {
			return defaultInstance;
		}

		public SESSION getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;
		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}
		private SESSION(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields =
					UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default: {
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						case 8: {
							this.bitField0_ |= 0x00000001;
							this.userId_ = input.readUInt64();
							break;
						}
						case 16: {
							this.bitField0_ |= 0x00000002;
							this.serverId_ = input.readUInt32();
							break;
						}
						case 24: {
							this.bitField0_ |= 0x00000004;
							this.gsInternalId_ = input.readUInt32();
							break;
						}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}
		public static final com.google.protobuf.Descriptors.Descriptor
		getDescriptor() {
			return Session.internal_static_com_daldafen_kit_protocol_SESSION_descriptor;
		}

		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return Session.internal_static_com_daldafen_kit_protocol_SESSION_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							SESSION.class, SESSION.Builder.class);
		}

		public static Parser<SESSION> PARSER =
				new AbstractParser<SESSION>() {
					public SESSION parsePartialFrom(
							CodedInputStream input,
							ExtensionRegistryLite extensionRegistry)
							throws InvalidProtocolBufferException {
						return new SESSION(input, extensionRegistry);
					}
				};

		@Override
		public Parser<SESSION> getParserForType() {
			return PARSER;
		}
		private int bitField0_;
		public static final int USER_ID_FIELD_NUMBER = 1;
		private long userId_;

		public boolean hasUserId() {
			return ((this.bitField0_ & 0x00000001) == 0x00000001);
		}

		public long getUserId() {
			return this.userId_;
		}

		public static final int SERVER_ID_FIELD_NUMBER = 2;
		private int serverId_;

		public boolean hasServerId() {
			return ((this.bitField0_ & 0x00000002) == 0x00000002);
		}

		public int getServerId() {
			return this.serverId_;
		}

		public static final int GS_INTERNAL_ID_FIELD_NUMBER = 3;
		private int gsInternalId_;

		public boolean hasGsInternalId() {
			return ((this.bitField0_ & 0x00000004) == 0x00000004);
		}

		public int getGsInternalId() {
			return this.gsInternalId_;
		}

		private void initFields() {
			this.userId_ = 0L;
			this.serverId_ = 0;
			this.gsInternalId_ = 0;
		}
		private byte memoizedIsInitialized = -1;
		public final boolean isInitialized() {
			byte memoizedIsInitialized = this.memoizedIsInitialized;
			if (memoizedIsInitialized != -1) return memoizedIsInitialized == 1;

			if (!hasUserId()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output)
				throws IOException {
			getSerializedSize();
			if (((this.bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeUInt64(1, this.userId_);
			}
			if (((this.bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeUInt32(2, this.serverId_);
			}
			if (((this.bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeUInt32(3, this.gsInternalId_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) return size;

			size = 0;
			if (((this.bitField0_ & 0x00000001) == 0x00000001)) {
				size += CodedOutputStream
						.computeUInt64Size(1, this.userId_);
			}
			if (((this.bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream
						.computeUInt32Size(2, this.serverId_);
			}
			if (((this.bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream
						.computeUInt32Size(3, this.gsInternalId_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;
		protected Object writeReplace()
				throws ObjectStreamException {
			return super.writeReplace();
		}

		public static SESSION parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}
		public static SESSION parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}
		public static SESSION parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}
		public static SESSION parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}
		public static SESSION parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}
		public static SESSION parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}
		public static SESSION parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}
		public static SESSION parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}
		public static SESSION parseFrom(
				CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}
		public static SESSION parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() { return Builder.create(); }
		public Builder newBuilderForType() { return newBuilder(); }
		public static Builder newBuilder(SESSION prototype) {
			return newBuilder().mergeFrom(prototype);
		}
		public Builder toBuilder() { return newBuilder(this); }

		@Override
		protected Builder newBuilderForType(
				BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		public static final class Builder extends
				GeneratedMessage.Builder<Builder>
				implements SESSIONOrBuilder {
			public static final com.google.protobuf.Descriptors.Descriptor
			getDescriptor() {
				return Session.internal_static_com_daldafen_kit_protocol_SESSION_descriptor;
			}

			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return Session.internal_static_com_daldafen_kit_protocol_SESSION_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								SESSION.class, Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(
					BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}
			private void maybeForceBuilderInitialization() {
				if (SESSION.alwaysUseFieldBuilders) {
				}
			}
			private static Builder create() {
				return new Builder();
			}

			public Builder clear() {
				super.clear();
				this.userId_ = 0L;
				this.bitField0_ = (this.bitField0_ & ~0x00000001);
				this.serverId_ = 0;
				this.bitField0_ = (this.bitField0_ & ~0x00000002);
				this.gsInternalId_ = 0;
				this.bitField0_ = (this.bitField0_ & ~0x00000004);
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public com.google.protobuf.Descriptors.Descriptor
			getDescriptorForType() {
				return Session.internal_static_com_daldafen_kit_protocol_SESSION_descriptor;
			}

			public SESSION getDefaultInstanceForType() {
				return SESSION.getDefaultInstance();
			}

			public SESSION build() {
				SESSION result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public SESSION buildPartial() {
				SESSION result = new SESSION(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.userId_ = this.userId_;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.serverId_ = this.serverId_;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.gsInternalId_ = this.gsInternalId_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(Message other) {
				if ((other instanceof SESSION)) {
					return mergeFrom((SESSION)other);
				}
				else {
					super.mergeFrom(other);
					return this;
				}
			}

			public Builder mergeFrom(SESSION other) {
				if (other == SESSION.getDefaultInstance()) return this;
				if (other.hasUserId()) {
					setUserId(other.getUserId());
				}
				if (other.hasServerId()) {
					setServerId(other.getServerId());
				}
				if (other.hasGsInternalId()) {
					setGsInternalId(other.getGsInternalId());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				if (!hasUserId()) {
					return false;
				}
				return true;
			}

			public Builder mergeFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				SESSION parsedMessage = null;
				try {
					parsedMessage = SESSION.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (SESSION)e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}
			private int bitField0_;

			private long userId_;

			public boolean hasUserId() {
				return ((this.bitField0_ & 0x00000001) == 0x00000001);
			}

			public long getUserId() {
				return this.userId_;
			}

			public Builder setUserId(long value) {
				this.bitField0_ |= 0x00000001;
				this.userId_ = value;
				onChanged();
				return this;
			}
			public Builder clearUserId() {
				this.bitField0_ = (this.bitField0_ & ~0x00000001);
				this.userId_ = 0L;
				onChanged();
				return this;
			}
			private int serverId_;

			public boolean hasServerId() {
				return ((this.bitField0_ & 0x00000002) == 0x00000002);
			}

			public int getServerId() {
				return this.serverId_;
			}

			public Builder setServerId(int value) {
				this.bitField0_ |= 0x00000002;
				this.serverId_ = value;
				onChanged();
				return this;
			}
			public Builder clearServerId() {
				this.bitField0_ = (this.bitField0_ & ~0x00000002);
				this.serverId_ = 0;
				onChanged();
				return this;
			}
			private int gsInternalId_;

			public boolean hasGsInternalId() {
				return ((this.bitField0_ & 0x00000004) == 0x00000004);
			}

			public int getGsInternalId() {
				return this.gsInternalId_;
			}

			public Builder setGsInternalId(int value) {
				this.bitField0_ |= 0x00000004;
				this.gsInternalId_ = value;
				onChanged();
				return this;
			}
			public Builder clearGsInternalId() {
				this.bitField0_ = (this.bitField0_ & ~0x00000004);
				this.gsInternalId_ = 0;
				onChanged();
				return this;
			}
		}
		static {
			defaultInstance = new SESSION(true);
			defaultInstance.initFields();
		}
	}
	private static com.google.protobuf.Descriptors.Descriptor
			internal_static_com_daldafen_kit_protocol_SESSION_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_daldafen_kit_protocol_SESSION_fieldAccessorTable;

	private static com.google.protobuf.Descriptors.FileDescriptor descriptor;
	static {
		String[] descriptorString = { "\n\rsession.proto\u0012\u0018com.qianniu.kit.protocol\"E\n\u0007SESSION\u0012" +
				"\u000f\n\u0007user_id\u0018\u0001 \u0002(\u0004\u0012\u0011\n\tserver_id\u0018\u0002" +
				" \u0001(\r\u0012\u0016\n\u000egs_internal_id\u0018\u0003 \u0001(\r" };
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
				new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
					public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
						Session.descriptor = root;
						Session.internal_static_com_daldafen_kit_protocol_SESSION_descriptor =
								getDescriptor().getMessageTypes().get(0);
						Session.internal_static_com_daldafen_kit_protocol_SESSION_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
								Session.internal_static_com_daldafen_kit_protocol_SESSION_descriptor,
								new String[] { "UserId", "ServerId", "GsInternalId" });
						return null;
					}
				};
		Descriptors.FileDescriptor
				.internalBuildGeneratedFileFrom(descriptorString, new Descriptors.FileDescriptor[0], assigner);
	}
	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

}
