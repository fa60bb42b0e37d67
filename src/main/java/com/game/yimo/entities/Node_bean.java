/*
 * Mutable record for one network node: line and node IDs, provider, type, name, alias, a ping
 * result, and two public flags for selection and recommendation. getDisplayName picks a readable
 * label from the naming fields, and toString lists every field except the two flags.
 */
package com.game.yimo.entities;

public class Node_bean {
    private String lineId;
    private String nodeId;
    private String provide;

    /**
     * These public boxed flags start as false rather than null, so unboxing them in a condition is
     * fine unless a caller assigns null.
     */
    public Boolean isSelect=false;
    private int pingResult;
    public Boolean isRecommend=false;


    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    private String type;
    private String nodeName;
    private String nodeAlias;

    public String getProvide() {
        return provide;
    }

    public void setProvide(String provide) {
        this.provide = provide;
    }

    public int getPingResult() {
        return pingResult;
    }

    public void setPingResult(int pingResult) {
        this.pingResult = pingResult;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeAlias() {
        return nodeAlias;
    }

    /**
     * Returns the first field with non-whitespace text, in the order name, alias, node ID,
     * trimmed. If none has text, it returns an empty string. For example, name "  " and alias "
     * HK-1 " yield "HK-1".
     */
    public String getDisplayName() {
        if (nodeName != null && !nodeName.trim().isEmpty()) {
            return nodeName.trim();
        }
        if (nodeAlias != null && !nodeAlias.trim().isEmpty()) {
            return nodeAlias.trim();
        }
        if (nodeId != null && !nodeId.trim().isEmpty()) {
            return nodeId.trim();
        }
        return "";
    }

    public void setNodeAlias(String nodeAlias) {
        this.nodeAlias = nodeAlias;
    }

    @Override
    public String toString() {

        return "Node_bean{" +
                "lineId='" + lineId + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", provide='" + provide + '\'' +
                ", pingResult=" + pingResult +
                ", type='" + type + '\'' +
                ", nodeName='" + nodeName + '\'' +
                ", nodeAlias='" + nodeAlias + '\'' +
                '}';
    }

}
