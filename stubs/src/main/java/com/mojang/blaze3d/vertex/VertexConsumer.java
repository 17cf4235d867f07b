// Stand-in for Minecraft's vertex consumer: it keeps each vertex, moved through its pose, instead
// of filling a GPU buffer.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class VertexConsumer {
	public final List<Vertex> vertices = new ArrayList<>();

	public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
		this.vertices.add(new Vertex(pose.pose().transformPosition(new Vector3f(x, y, z))));
		return this;
	}

	public VertexConsumer setColor(int color) {
		this.vertices.get(this.vertices.size() - 1).color = color;
		return this;
	}

	public VertexConsumer setLight(int light) {
		this.vertices.get(this.vertices.size() - 1).light = light;
		return this;
	}

	public static final class Vertex {
		public final Vector3f position;
		public int color;
		public int light;

		Vertex(Vector3f position) {
			this.position = position;
		}
	}
}
