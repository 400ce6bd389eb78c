package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's message body base type.
 */
public abstract class MessageBody {
}
