/*
 * Result bean carrying a success flag, an optional id, text and a display type. Constructors that
 * take no type derive it from success, and setSuccess resets the type, so a caller wanting another
 * type must set it after success.
 */
package com.renvevex.framework.model;

import java.io.Serializable;

/**
 * <p>
 * 	返回前台的信息提示类
 *</p>
 */
public class Messages implements Serializable {
	/**
	 * A default instance has success true, empty id and message, and a null type until one is set.
	 */
	private boolean success = true;
	private String id = "";
	private String message = "";
	private MessageType type;
	
	public Messages() {
	}

	public Messages(boolean success) {
		super();
		this.success = success;
		this.message = success ? "操作成功！" : "操作失败！";
		// A failure built here gets type warning, while setSuccess(false) gives danger.
		this.type = success ? MessageType.success:MessageType.warning;
	}

	public Messages(boolean success, String message) {
		super();
		this.success = success;
		this.message = message;
		this.type = success ? MessageType.success:MessageType.warning;
	}
	
	public Messages(boolean success, String message, MessageType type) {
		super();
		this.success = success;
		this.message = message;
		this.type = type;
	}
	
	public Messages(boolean success, String id, String message, MessageType type) {
        super();
        this.success = success;
        this.id = id;
        this.message = message;
        this.type = type;
    }

    public boolean isSuccess() {
		return success;
	}

	/**
	 * Overwrites any type set earlier: new Messages(false) has type warning until
	 * setSuccess(false) turns it to danger.
	 */
	public void setSuccess(boolean success) {
		this.success = success;
		if (success) {
			this.type = MessageType.success;
		} else {
			this.type = MessageType.danger;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

    @Override
    public String toString() {
        return "Messages [success=" + success + ", id=" + id + ", message=" + message + ", type=" + type + "]";
    }

    public enum MessageType {
        info, success, warning, danger
	}
}
